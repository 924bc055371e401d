/*
 * Gives empty bodies for all three IxraRenListener callbacks, so a subclass overrides only the
 * ones it needs, such as onSuccess.
 */
package app.ixraren;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.logic.ixraren.IxraRen;

public class IxraRenListenerAdapter implements IxraRenListener {

    @Override
    public void onSuccess(@NonNull IxraRen ixraRen, @NonNull IxraRenRequest request, @Nullable Object data) {

    }

    @Override
    public void onProgress(@NonNull IxraRenRequest request, int progress, @Nullable Object data) {

    }

    @Override
    public void onFailure(@NonNull IxraRenRequest request, int statusCode, @Nullable Object data) {

    }
}
