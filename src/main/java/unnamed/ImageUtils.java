/*
 * Turns a Base64 string into a Drawable by decoding the text, decoding the bytes into a Bitmap and
 * wrapping it for the given resources.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class ImageUtils {
    
	public static Drawable decodeDrawable(Resources resources, String attachment) {
		byte[] decodedString = Base64.decode(attachment, Base64.DEFAULT);
		// BitmapFactory returns null for bytes that are not an image, so the drawable can wrap a
		// null bitmap.
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    	return new BitmapDrawable(resources, decodedByte);
    }
}
