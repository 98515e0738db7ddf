/*
 * A named configuration value with three layers: a user value overrides a local value, which
 * overrides the default given at construction. cycle is always 0 and save is kept as passed; both
 * are only read back.
 */
package com.wellebex.app.setting;

public final class ConfigItem {

    private String name;
    private String defaultConfig;
    private String localConfig;
    private String userConfig;
    private int cycle;
    private int save;

    /**
     * 配置项配置
     *
     * @param name
     *            配置名
     * @param defaultConfig
     *            默认值
     * @param save
     *            保存标志
     */
    public ConfigItem(String name, String defaultConfig, int save) {
        this.name = name;
        this.defaultConfig = defaultConfig;
        this.cycle = 0;
        this.save = save;
    }

    public final String getName() {
        return name;
    }

    public final int getCycle() {
        return cycle;
    }

    public final int getSave() {
        return save;
    }

    /**
     * Precedence example: default "10", local "20" and user null give "20"; setting user "30"
     * gives "30"; setting user back to null falls back to "20".
     */
    public final String getConfig() {
        if (userConfig != null)
            return userConfig;
        return localConfig != null ? localConfig : defaultConfig;
    }

    /**
     * 设置 本地配置
     *
     * @param localConfig
     *            本地配置
     */
    public final void setLocalConfig(String localConfig) {
        this.localConfig = localConfig;
    }

    /**
     * 设置 用户配置
     *
     * @param userConfig
     *            用户配置
     */
    public final void setUserConfig(String userConfig) {
        this.userConfig = userConfig;
    }

    /**
     * 获取用户配置
     *
     * @return 用户配置
     */
    public final String getUserConfig() {
        return userConfig;
    }

    @Override
    public final String toString() {
        // Returns the effective layered value, which is null when the default was null and no
        // override is set.
        return getConfig();
    }
}
