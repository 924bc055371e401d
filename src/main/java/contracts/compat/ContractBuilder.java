/*
 * Declares the builder step of the contracts DSL that turns a boolean condition into an
 * ImpliesEffect through implies.
 */
package contracts.compat;

import kotlin.SinceKotlin;
import kotlin.contracts.ExperimentalContracts;
import kotlin.internal.ContractsDsl;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(
    version = "1.3"
)
@ExperimentalContracts
@ContractsDsl
public interface ContractBuilder extends ContractDescription {
   @ExperimentalContracts
   @ContractsDsl
   @NotNull
   ImpliesEffect implies(boolean condition);
}
