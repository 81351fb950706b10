package com.bralalia.android.library.ttc.model;

import java.util.ArrayList;

/**
 * A list answer, {"list": [...]}, e.g. the channel tree of request 201.
 */
public class GenericListResponse<T>
{
    private ArrayList<T> list;

    public ArrayList<T> getList()
    {
        return (this.list);
    }
}
