/*
 * Marker builder type of the contracts DSL that adds nothing to ContractBuilder's implies.
 */
package contracts.compat;

import kotlin.SinceKotlin;
import kotlin.contracts.ExperimentalContracts;
import kotlin.internal.ContractsDsl;

@SinceKotlin(
    version = "1.3"
)
@ExperimentalContracts
@ContractsDsl
public interface ImpliesBuilder extends ContractBuilder {
}
