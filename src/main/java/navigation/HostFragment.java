package navigation;

import androidx.fragment.app.Fragment;

/**
 * A fragment hosting navigation: its primary navigation fragment is the one on screen.
 */
public class HostFragment extends Fragment {
}
