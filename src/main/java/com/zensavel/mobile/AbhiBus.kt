package com.zensavel.mobile

import android.app.Application

class AbhiBus : Application()
