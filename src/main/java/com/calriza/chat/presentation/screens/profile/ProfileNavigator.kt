package com.calriza.chat.presentation.screens.profile
