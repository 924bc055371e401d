/*
 * Unchecked exception for a provider stub class that cannot be found; the no-argument form uses a
 * fixed message about matching annotation values.
 */
package com.baidu.hi.mdc.core.exception;

public class ProviderStubClassNotFoundException extends RuntimeException {
    public ProviderStubClassNotFoundException() {
        super("provider stub class not found！please check caller annotation's value issame as the provider annotation's value!");
    }

    public ProviderStubClassNotFoundException(String message) {
        super(message);
    }
}
