// Stand-in for the maker's library (not available): the session of the logged-in tenant.
package fr.brarator.library.utils;

public class BraratorManager {

    private static BraratorManager instance;

    private String phpSessId;
    private String serverId;
    private String identityId;

    public static synchronized BraratorManager getInstance() {
        if (instance == null)
            instance = new BraratorManager();
        return instance;
    }

    public String getPhpSessId() {
        return phpSessId;
    }

    public void setPhpSessId(String phpSessId) {
        this.phpSessId = phpSessId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
}
