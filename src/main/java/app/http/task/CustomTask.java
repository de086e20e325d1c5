/*
 * Sends a CustomRequest built from subject and body on a background thread. The constructor starts
 * the task itself, so creating an instance is the whole call, and any exception is only printed.
 */
package app.http.task;

import android.os.AsyncTask;

import com.FenteTec.Westlife.CustomClass.CustomRequest;

public class CustomTask extends AsyncTask<Void, Void, Void>
{
    String subject, body;
    public CustomTask(String subject, String body)
    {
        this.subject = subject;
        this.body = body;
        execute();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            new CustomRequest(subject, body);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
