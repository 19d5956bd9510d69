/*
 * Hosts a single Spense screen. It inflates a layout with one fragment container, colours the
 * status bar from the launching intent, and fills the container with the fragment that
 * SpenseSDKSingleton returns for the intent's slug.
 */
package money.spense.sdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import money.spense.sdk.databinding.ActivitySpenseOpenerBinding

/**
 * Shows the Spense screen named by the extra "slug", with the status bar in "status_bar_color".
 */
class SpenseOpenerActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySpenseOpenerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpenseOpenerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without the extra, the bar falls back to alpha_card_color, which is what an open made
        // without a colour shows.
        window.statusBarColor = intent.getIntExtra(
            "status_bar_color", ContextCompat.getColor(this, R.color.alpha_card_color)
        )
        // When the activity is recreated, the fragment manager restores the existing fragment, so
        // replacing it again would only reload it.
        if (savedInstanceState == null) {
            // A missing slug becomes an empty string, never null.
            val slug = intent.getStringExtra("slug").orEmpty()
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentToShow.id, SpenseSDKSingleton.getInstance().getFragment(slug))
                .commit()
        }
    }
}
