package com.talreria.bobo.bean.event;

public class NetChangeEvent {
}
