package com.calriza.chat.profile.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Runs the given loader once, scoped to this ViewModel's lifetime.
internal class LoadDataAdapter(
    loadData: suspend () -> Unit
) : ViewModel() {

    init {
        // The loader is cancelled when this ViewModel is cleared, even mid-load.
        viewModelScope.launch {
            loadData()
        }
    }

}
