/*
 * An empty fragment that adds no view, field or behavior to Fragment.
 */
package com.jalnodex.aw.forum;

import android.support.v4.app.Fragment;

public class AccountFragment extends Fragment {
}
