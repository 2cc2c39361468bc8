package ixrerex.scanui

import android.app.Application

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.ixrerex.defaultui.IxrerexActivity
import com.ixrerex.sdk.enums.IxrerexDataCenter

internal class IxrerexViewModelFactory<T: IxrerexActivity>(
  owner: T,
  private val token: String,
  private val datacenter: IxrerexDataCenter,
  private val variant: Int,
  private val application: Application
): AbstractSavedStateViewModelFactory(owner, null) {

  /**
   * Every requested class gets a IxrerexRetryViewModel, so the cast only holds for that class or a
   * supertype.
   */
  override fun <T : ViewModel?> create(
    key: String,
    modelClass: Class<T>,
    state: SavedStateHandle,
  ): T = IxrerexRetryViewModel(
    state,
    application,
    token,
    datacenter,
    variant
  ) as T

}
