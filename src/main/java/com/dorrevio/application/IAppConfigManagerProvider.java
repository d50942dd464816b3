/*
 * Implemented by objects that can hand out an AppConfigManager instance.
 */
package com.dorrevio.application;

public interface IAppConfigManagerProvider {

	AppConfigManager getAppConfigManager();
}
