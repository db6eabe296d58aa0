package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity the screens build on; WebBrowserController looks its views up through it.
 */
public abstract class HostActivity extends AppCompatActivity {
}
