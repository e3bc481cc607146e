/*
 * Progress dialog that shows the dialog_progress layout with a message line. The message view is
 * looked up in onCreate, which runs on first show(), so setLoadingMessage works only after the
 * dialog has been shown.
 */
package bralevia.love.story.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import bralevia.love.story.R;

public class DialogLoading extends ProgressDialog {

	private TextView loading_msg;

	public DialogLoading(Context context) {
		super(context);
	}

	public void setLoadingMessage(String message) {
		loading_msg.setText(message + "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);

		loading_msg = (TextView) findViewById(R.id.loading_msg);
	}

	@Override
	public void show() {
		super.show();
	}

}
