package com.zensavel.mobile.fragments

/** A helper of the passenger screen's rows; the screen holds a field of it and calls nothing on it. */
class PassengerInfoHelper
