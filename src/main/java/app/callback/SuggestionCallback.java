package app.callback;

/**
 * Gets the raw suggestion body (empty when skipped or failed) and the query it answers.
 */
public interface SuggestionCallback {
    /**
     * Called with the query so an answer can be matched to the request it belongs to.
     */
    public void onSuggestionsLoaded(String result, String query);
}
