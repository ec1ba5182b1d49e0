/*
 * Groups callbacks for data requests, one of which delivers a loaded Bitmap on success; both
 * report failure with a message string.
 */
package anka.ysa.com.panodroid.events;

import android.graphics.Bitmap;

public class DataParserEvent {

    public interface DataRequest {
        public void onComplete();

        public void onFail(String message);
    }

    public interface ImageRequest {
        public void onComplete(Bitmap image);

        public void onFail(String message);
    }

    public DataParserEvent() {
    }
}
