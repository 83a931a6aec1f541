// Stand-in for the maker's library (not available): the login result callback.
package fr.brarator.library.utils.network;

public interface NetworkResponseListener {

    void onAuthenticationResponse(String status);
}
