/*
 * Wraps whatever drawable ImageDecoder makes from an asset file, and starts it straight away when
 * it is animated.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;

/**
 * A GIF from the assets, decoded by the platform and running where it is animated.
 */
public class AssetGifDrawable extends DrawableWrapper {

    /** Throws IOException when the asset is missing or cannot be decoded. */
    public AssetGifDrawable(AssetManager assets, String fileName) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(assets, fileName)));
        // A still image decodes to a drawable that is not Animatable and is shown as it is, with
        // nothing to start.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }
}
