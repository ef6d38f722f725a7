package com.st.microxplorer.plugins.memorymap.gui;

import java.util.EventListener;

/** Listener root*/
public interface ListenerRoot extends EventListener 
{

}
