/*
 * Shows a bottom sheet with two file sources. Each button only writes an Intent action into
 * ixrerexViewModel.fileSelectionAction: ACTION_OPEN_DOCUMENT for the primary button and
 * ACTION_PICK for the secondary one. This class starts no picker itself.
 */
package ixrerex.scanui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixrerex.defaultui.R

internal class FileSourceSheet : SheetFragment<String>() {

  /**
   * Centers the title when the base layout has a tv_title view.
   */
  override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
    return super.createLayout(inflater, container).apply {
      findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
        textAlignment = View.TEXT_ALIGNMENT_CENTER
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    title = getString(R.string.ixrerex_choose_file_location)

    primaryActionButtonText = getString(R.string.ixrerex_dv_upload_header)
    secondaryActionButtonText = getString(R.string.ixrerex_dv_upload_from_photo_library)

    return super.onCreateView(inflater, container, savedInstanceState)
  }

  /**
   * With dismissWithAnimation off, a dismiss of the BottomSheetDialog hides the sheet without the
   * slide-down animation.
   */
  override fun onPrimaryAction() {
    (dialog as? BottomSheetDialog)?.dismissWithAnimation = false

    ixrerexViewModel.fileSelectionAction.value = Intent.ACTION_OPEN_DOCUMENT
  }

  /**
   * Works like onPrimaryAction but publishes ACTION_PICK.
   */
  override fun onSecondaryAction() {
    (dialog as? BottomSheetDialog)?.dismissWithAnimation = false

    ixrerexViewModel.fileSelectionAction.value = Intent.ACTION_PICK
  }
}
