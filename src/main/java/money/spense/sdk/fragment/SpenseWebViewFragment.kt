/*
 * Shows a Spense web page in a WebView. On view creation it enables JavaScript, keeps navigation
 * inside the view and loads the host name joined with the slug argument.
 */
package money.spense.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import money.spense.sdk.databinding.FragmentBankingWebBinding
import money.spense.sdk.helper.global.EnvManager

/**
 * Loads the Spense web screen EnvManager.hostName + the "slug" argument.
 */
class SpenseWebViewFragment : Fragment() {
    private lateinit var binding: FragmentBankingWebBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBankingWebBinding.inflate(inflater, container, false)
        binding.webView.settings.javaScriptEnabled = true
        // Links open inside this WebView instead of a browser.
        binding.webView.webViewClient = WebViewClient()
        // This is plain string concatenation. With host Backend.url and slug "/passbook" the URL
        // is Backend.url + "/passbook", and a missing argument loads the bare host.
        binding.webView.loadUrl(EnvManager.hostName + arguments?.getString("slug").orEmpty())
        return binding.root
    }
}
