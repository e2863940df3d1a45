// Stands in for the web container's hook on a screen that hosts a page: it gives the container its settings.
package com.sankuai.titans.protocol.services;

public interface IContainerProvider {
    IContainerAdapter getIContainerAdapter();
}
