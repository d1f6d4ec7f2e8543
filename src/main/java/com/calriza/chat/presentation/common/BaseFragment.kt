package com.calriza.chat.presentation.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    val disposables = CompositeDisposable()

    open fun resetActionBar() {}

    open fun configureActionBar() {
        (activity as? AppCompatActivity)?.supportActionBar?.let { actionBar ->
            actionBar.setDisplayShowCustomEnabled(false)
            actionBar.setDisplayShowTitleEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per instance, before any view exists; hosts without an AppCompat action bar
        // are skipped.
        configureActionBar()
    }

    override fun onDestroyView() {
        // Subscriptions end with the view, before super tears it down; the container takes new
        // ones for the next view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        resetActionBar()
        super.onDestroy()
    }
}
