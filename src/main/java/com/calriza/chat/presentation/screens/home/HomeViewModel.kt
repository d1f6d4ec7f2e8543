package com.calriza.chat.presentation.screens.home

import androidx.lifecycle.ViewModel

/**
 * The home screen's view model; the tabs keep their own state.
 */
class HomeViewModel : ViewModel()
