// Stand-in for the maker's library (not available): base of the library's network tasks.
package fr.brarator.library.utils.network;

import android.os.AsyncTask;

public abstract class NetworkProcess extends AsyncTask<Void, Void, String> {

    protected static NetworkResponseListener networkListener;

    public static void setNetworkListener(NetworkResponseListener listener) {
        networkListener = listener;
    }
}
