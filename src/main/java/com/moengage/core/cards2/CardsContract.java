/*
 * Marker interface that only inherits the provider column definitions and adds nothing.
 */
package com.moengage.core.cards2;

import com.moe.pushlibrary.providers.ProviderContract;

interface CardsContract extends ProviderContract.Columns
{
}
