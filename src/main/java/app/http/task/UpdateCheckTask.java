package app.http.task;

import android.content.Context;
import android.os.AsyncTask;

import app.media.core.net.NetLogger;

import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for the current version once. An answer records the check; the listener is
 * called on every outcome, so the caller can go on whether or not the server answered.
 */
public class UpdateCheckTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    public UpdateListener listener = null;

    public interface UpdateListener {
        public void onUpdateChecked();
    }

    private StringBuilder errors;
    private NetLogger logger = new NetLogger();
    private Context context;

    public UpdateCheckTask(Context context) {
        this.context = context;
        params = new ArrayList<>();
        // Only the package name is sent.
        params.add(new BasicNameValuePair("Ap", context.getPackageName()));
        errors = new StringBuilder();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Any non-empty text counts as an answer; its content is not read here.
            if (result.length() > 0) {
                AppPreferences.setUpdateChecked(context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so it runs on every outcome; listener must be set before execute or
        // this throws.
        listener.onUpdateChecked();
    }

    @Override
    protected String doInBackground(Void... params) {
        result = HttpFetcher.getXmlString(AppConstants.CheckUpdate(), this.params, logger, errors);
        return null;
    }
}
