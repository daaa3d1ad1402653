package com.zensavel.mobile.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The passenger details screen's view model, the variable (viewModel) of its layout's binding. */
class ABPassengerInfoFragmentViewModel(application: Application) : AndroidViewModel(application)
