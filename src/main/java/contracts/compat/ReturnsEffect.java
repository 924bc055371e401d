/*
 * Marker effect type returned by callsInPlace that adds no members to ContractDescription.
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
public interface ReturnsEffect extends ContractDescription {
}
