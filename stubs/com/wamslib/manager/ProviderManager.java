// Stand-in for the WAMS ad mediation library's ProviderManager: there are no ad providers.
package com.wamslib.manager;

public class ProviderManager {
}
