/*
 * Backs the help chat screen by loading two things and exposing them through read-only LiveData
 * getters over private MutableLiveData. Construction starts the banner fetch on the IO dispatcher.
 * fetchProfile loads the profile only when called, and its results arrive as Loading, then Success
 * or Failure. The banner is posted as whatever the network client returns.
 */
package com.zensavel.mobile.viewmodels

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensavel.mobile.datamodel.ABProfileResponse
import com.zensavel.mobile.datamodel.ABRequest
import com.zensavel.mobile.datamodel.HomePageBanner
import com.zensavel.mobile.utils.ABNetworkClient
import com.zensavel.mobile.utils.sealedutil.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

/** The help chat's data: the home banner that links to the chat, and the user's profile for its account id. */
class TaraChatViewModel(application: Application) : AndroidViewModel(application) {

    private val bannerData = MutableLiveData<HomePageBanner?>()
    private val profileResponse = MutableLiveData<Result<ABProfileResponse>>()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // On IOException nothing is posted, so banner observers keep seeing no value.
                bannerData.postValue(ABNetworkClient.post("home/banner", ABRequest(), HomePageBanner::class.java))
            } catch (e: IOException) {
            }
        }
    }

    fun getBannerData(): LiveData<HomePageBanner?> = bannerData

    fun getProfileResponse(): LiveData<Result<ABProfileResponse>> = profileResponse

    fun fetchProfile(request: ABRequest) {
        // Posted before the launch, so the request's outcome is always the later value.
        profileResponse.postValue(Result.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            profileResponse.postValue(
                try {
                    Result.Success(ABNetworkClient.post("user/profile", request, ABProfileResponse::class.java))
                } catch (e: IOException) {
                    // An exception without a message becomes a Failure with an empty message.
                    Result.Failure(e.message ?: "")
                })
        }
    }

    /** The banner's chat page for the account. */
    fun buildTaraUrl(banner: HomePageBanner, accountId: String?): String =
        Uri.parse(banner.redirectUrl).buildUpon().appendQueryParameter("account_id", accountId).build().toString()
}
