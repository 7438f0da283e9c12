/*
 * Receives raw data chunks and parses each one as incremental CSV using a single parser kept for
 * the dispatcher's lifetime. Each non-null result list is posted to the handler under the key
 * FILE_LIST.
 */
package asia.proxure.shareserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class FileListDispatcher implements DataCallback {
	ShareResponseParser parser = null;
	private Handler handler;

	public FileListDispatcher(Handler h) {
		handler = h;
		parser = new ShareResponseParser();
	}
	
    @Override
    public void onData(byte[] data) {
        if (handler != null) {
		    ArrayList results = parser.parseIncrementalCsv(data);
		    if (results != null) {
		    	Message msg = handler.obtainMessage();
				Bundle data1 = new Bundle();
				data1.putParcelableArrayList("FILE_LIST", results);
				msg.setData(data1);
				handler.sendMessage(msg);
		    }
        }
    }
}
