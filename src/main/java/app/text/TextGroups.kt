/*
 * Looks up a regex match group by name, throwing UnsupportedOperationException when the collection
 * does not support named groups.
 */
package app.text

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

@SinceKotlin("1.2")
public operator fun MatchGroupCollection.get(name: String): MatchGroup? =
    (this as? MatchNamedGroupCollection ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")).get(name)
