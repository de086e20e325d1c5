package com.FenteTec.Westlife.UtilityClass;

/**
 * Tells the album list to reload from the server the next time it resumes.
 */
public class RefreshState {

    /**
     * The flag lives only in memory, so it is false again after the process restarts.
     */
    private static RefreshState instance;
    private boolean refreshNeeded = false;

    /**
     * Created lazily on first use, with no locking.
     */
    public static RefreshState getInstance() {
        if (instance == null) {
            instance = new RefreshState();
        }
        return instance;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }
}
