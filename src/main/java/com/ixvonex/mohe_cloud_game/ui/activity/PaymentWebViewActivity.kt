package com.ixvonex.mohe_cloud_game.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The payment and feedback web page (issue 11 writes its page); the in-game menu builds its
 * intent with the extras "extra_url" and "is_pay".
 */
class PaymentWebViewActivity : AppCompatActivity()
