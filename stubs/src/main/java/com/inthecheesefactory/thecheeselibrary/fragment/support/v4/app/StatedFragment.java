// Stand-in for StatedFragment (The Cheese Library; not served by any registry): a support-v4
// Fragment base. The app's subclasses use none of its state-saving hooks.
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app;

import android.support.v4.app.Fragment;

public class StatedFragment extends Fragment {
}
