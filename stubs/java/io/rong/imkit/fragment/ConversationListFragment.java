// Stand-in for the RongCloud chat kit's conversation list: an empty fragment.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {
	private Uri uri;

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
