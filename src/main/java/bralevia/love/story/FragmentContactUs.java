/*
 * Builds the contact screen from its layout and wires its send button to a mail intent. The intent
 * is addressed to the contact_email string and carries contact_subject as its subject. The
 * constructor takes a context, used to read those strings, and an activity, used to start the
 * intent; both are held for the fragment's life.
 */
package bralevia.love.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contact Us: the contact address and a button that opens the mail app on it.
 */
public class FragmentContactUs extends Fragment {

	private Context mContext;
	private Activity mActivity;

	public FragmentContactUs(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		view.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefixing the address with mailto: gives ACTION_SENDTO a data URI, so only apps
				// that handle mailto are offered.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("mailto:" + mContext.getString(R.string.contact_email)));
				intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.contact_subject));
				// As with Rate Us, a device with no mail app leaves the screen as it is.
				try {
					mActivity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		return view;
	}
}
