/*
 * Marks the app-wide Glide module, so Glide's annotation processor generates its API.
 */
package com.quaneto.whatsappstatus;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class WhatsappStatusAppModule extends AppGlideModule {
}
