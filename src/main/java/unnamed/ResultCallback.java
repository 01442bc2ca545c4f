package unnamed;

import androidx.activity.result.ActivityResultCallback;

/** An activity result callback that receives the result as onResult. */
public interface ResultCallback extends ActivityResultCallback<Object> {

    void onResult(Object value);

    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
