package com.moengage.core.cards2;

import android.content.Context;
import android.net.Uri;

import com.moe.pushlibrary.providers.ProviderContract;

public final class CardsProvider
    implements CardsContract
{

    static
    {
        String[] defaultProjection = new String[] { "_id", "card_id", "category", "campaign_state", "visibility_status", "last_updated_time", "campaign_payload", "is_pinned", "deletion_time", "is_new_card", "is_deleted", "priority" };
    }

    public static Uri getCardsUri(Context context)
    {
        return Uri.parse((new StringBuilder()).append("content://").append(ProviderContract.getAuthority(context)).append("/cards").toString());
    }
}
