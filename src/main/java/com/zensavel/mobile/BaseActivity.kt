package com.zensavel.mobile

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
