/*
 * Builds an Analytics API client from connector parameters and pairs the two in a
 * GoogleAnalyticsService. One HTTP transport and one Gson JSON factory are shared by the
 * refresh-token credential and the client builder. When GoogleApiUrl is present, both the token
 * endpoint and the API root come from it; otherwise the library defaults apply.
 */
package com.ralvaza.connectors

import com.google.api.client.googleapis.auth.oauth2.{GoogleCredential, GoogleOAuthConstants}
import com.google.api.services.analytics.Analytics
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import Constants._

case class GoogleAnalyticsService(val parameters: GoogleAnalyticsParameters, val client: Analytics)

object GoogleAnalyticsService {
  def create(cp: GoogleAnalyticsParameters) = {
    val transport = GoogleNetHttpTransport.newTrustedTransport();
    val jsonFactory = GsonFactory.getDefaultInstance();
    // The credential is built from the client id and secret, then given only the refresh token, so
    // access tokens are obtained through the token endpoint.
    val credentials = new GoogleCredential.Builder()
        .setClientSecrets(cp.clientId, cp.clientSecret)
        .setTransport(transport).setJsonFactory(jsonFactory)
        // The setting GoogleApiUrl sends the token and API requests to another server (a stand-in) instead of Google
        .setTokenServerEncodedUrl(GoogleApiUrl.map(_ + "/token").getOrElse(GoogleOAuthConstants.TOKEN_SERVER_URL))
        .build()
        .setRefreshToken(cp.refreshToken)
    // A trailing slash is appended to GoogleApiUrl to form the root URL, matching its use as a
    // base for API paths.
    val client = new Analytics.Builder(transport, jsonFactory, credentials)
        .setRootUrl(GoogleApiUrl.map(_ + "/").getOrElse(Analytics.DEFAULT_ROOT_URL))
        .setApplicationName(AppName).build()
    new GoogleAnalyticsService(cp, client)
  }
}
