/*
 * Turns stored ad configs into Google Mobile Ads requests. loadConfigs replaces the in-memory list
 * with what FileManager reads. getAdView and showInterstitial then look up the first config whose
 * position matches and make no ad request when none does. getAdView always returns the inflated
 * container, adding a PublisherAdView only for a matched config. showInterstitial loads an
 * interstitial and shows it as soon as it finishes loading.
 */
package br.com.privarel.admanager

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import br.com.privarel.admanager.model.AdConfig
import br.com.privarel.admanager.model.Dimension
import br.com.privarel.admanager.utils.FileManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class AdProvider {

    /**
     * Lookups scan this list in order, so when two configs share a position the earlier one wins.
     */
    private val adConfigList: MutableList<AdConfig> = mutableListOf()

    fun getAdView(context: Context, adPosition: String): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent; the caller is expected to attach the returned view.
        val adView: View = inflater.inflate(br.com.privarel.admanager.R.layout.ad_container_view, null)
        val adViewContainer: LinearLayout = adView.findViewById(br.com.privarel.admanager.R.id.ad_view_container)
        val adLabelTextView: TextView = adView.findViewById(br.com.privarel.admanager.R.id.ad_label_text_view)

        val ad = adFromPosition(adPosition)

        // With no matching config the container stays empty and the label keeps its layout
        // visibility, but the view is still returned.
        ad?.let {
            val publisherAdView = PublisherAdView(context)
            Log.i(AdProvider::class.java.simpleName, ad.toString())

            publisherAdView.adUnitId = ad.unitId
            // sizeFromAd never returns an empty list, so at least one size is always set.
            publisherAdView.setAdSizes(*sizeFromAd(ad).toTypedArray())
            // The config's format is sent as the "FORMATOS" custom targeting value.
            val adRequest = PublisherAdRequest.Builder()
                    .addCustomTargeting("FORMATOS", ad.format)
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build()

            publisherAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Log.e(AdProvider::class.java.simpleName, "Error: $errorCode")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The label shows only after a successful load, so a failed ad leaves no
                    // label.
                    adLabelTextView.visibility = View.VISIBLE
                }
            }

            adViewContainer.addView(publisherAdView)
            publisherAdView.loadAd(adRequest)
        }

        return adView
    }

    fun showInterstitial(context: Context, adPosition: String) {
        val adConfig = adFromPosition(adPosition)
        adConfig?.let {
            val ad = PublisherInterstitialAd(context)
            ad.adUnitId = adConfig.unitId
            val adRequest = PublisherAdRequest.Builder()
                    .addCustomTargeting("FORMATOS", adConfig.format)
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build()

            ad.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Log.e(AdProvider::class.java.simpleName, "Error: $errorCode")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Showing from the load callback means the interstitial appears whenever
                    // loading finishes, not at a moment the caller picks.
                    ad.show()
                }
            }
            ad.loadAd(adRequest)
        }
    }

    private fun adFromPosition(adPosition: String): AdConfig? {
        // Returns null when the list is empty or no position matches; a config with a null
        // position never matches, because adPosition is non-null.
        return adConfigList
                .firstOrNull {
                    it.position == adPosition
                }
    }

    /**
     * Each Dimension maps to one AdSize; a config with no sizes falls back to BANNER, since an ad
     * view needs at least one size.
     */
    private fun sizeFromAd(ad: AdConfig): MutableList<AdSize> {
        // Example: sizes [medium_rectangle, custom 0x0] give [MEDIUM_RECTANGLE, BANNER], since the
        // invalid custom entry becomes BANNER.
        val sizes = mutableListOf<AdSize>()
        ad.sizes?.forEach {
            val size: AdSize = when (it.getSize()) {
                Dimension.Size.BANNER -> AdSize.BANNER
                Dimension.Size.LARGE_BANNER -> AdSize.LARGE_BANNER
                Dimension.Size.MEDIUM_RECTANGLE -> AdSize.MEDIUM_RECTANGLE
                Dimension.Size.CUSTOM -> if (it.hasValidCustomSize()) {
                    AdSize(it.width, it.height)
                } else {
                    AdSize.BANNER
                }
            }
            sizes.add(size)
        }
        if (sizes.isEmpty()) sizes.add(AdSize.BANNER)
        return sizes
    }

    fun loadConfigs(context: Context, appId: AdManager.AppId) {
        val configList = FileManager.readConfigFile(context, appId)
        // Clearing first means configs dropped from the file vanish instead of piling up across
        // reloads.
        adConfigList.clear()
        adConfigList.addAll(configList)
    }
}
