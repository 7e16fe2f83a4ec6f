/*
 * Fills a fixed HTML layout, a bold heading and a spacer line, with caller text.
 * html.apply("content", "X") replaces ${content} and returns the heading markup followed by X.
 * With fewer than two params nothing is replaced.
 */
package com.beltador.gamelib.utils.rationale;

public enum RationaleTemplate {
    html {
        @Override
        public String apply(Object... params) {
            return applyInternal(temp_html, params);
        }
    };

    private static final String temp_html = "<b>权限使用说明</b><br/>" +
            "<font font-size=12px> </font><br> "
            + "${content}";

    private static String applyInternal(String template, Object... params) {
        for (int i = 0; i < params.length / 2; ) {
            String key = params[i].toString(), value = params[++i].toString();
            template = template.replace("${" + key + "}", value);
        }
        return template;
    }

    abstract public String apply(Object... params);
}
