/*
 * Declares the entry points of the contracts DSL: returns and returnsWhen hand back a
 * ReturnsBuilder, implies hands back an ImpliesBuilder, and callsInPlace records how a lambda is
 * invoked as a ReturnsEffect.
 */
package contracts.compat;

import kotlin.Function;
import kotlin.SinceKotlin;
import kotlin.contracts.ExperimentalContracts;
import kotlin.contracts.InvocationKind;
import kotlin.internal.ContractsDsl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(
    version = "1.3"
)
@ExperimentalContracts
@ContractsDsl
public interface ContractsScope {
   @ContractsDsl
   @NotNull
   ReturnsBuilder returns();

   @ContractsDsl
   @NotNull
   ReturnsBuilder returnsWhen(@Nullable Object value);

   @ContractsDsl
   @NotNull
   ImpliesBuilder implies();

   @ContractsDsl
   @NotNull
   <R> ReturnsEffect callsInPlace(@NotNull Function<? extends R> lambda, @NotNull InvocationKind kind);

   public static final class DefaultImpls {
      /**
       * Static helper for calls that leave out kind: when bit 2 of defaultMask is set, kind
       * becomes InvocationKind.UNKNOWN, so mask 2 yields UNKNOWN while mask 0 keeps the caller's
       * value; a non-null handler is rejected.
       */
      public static ReturnsEffect callsInPlace$default(ContractsScope scope, Function lambda, InvocationKind kind, int defaultMask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
         } else {
            if ((defaultMask & 2) != 0) {
               kind = InvocationKind.UNKNOWN;
            }

            return scope.callsInPlace(lambda, kind);
         }
      }
   }
}
