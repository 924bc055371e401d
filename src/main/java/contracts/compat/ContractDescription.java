/*
 * Empty marker interface that every builder and effect type here extends, directly or through
 * ContractBuilder.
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
public interface ContractDescription {
}
