/*
 * Gson fills this from the answer to request 202. The field names are the JSON keys, and the int
 * fields stay 0 when a key is absent.
 */
package com.bralalia.android.library.ttc.model;

import java.util.ArrayList;

/**
 * A page of programs (request 202): the matching total, the next page and the page's programs.
 */
public class ContentListResponse
{
    private int count;
    private int next_page;
    private int total_count;
    /**
     * Null when the answer has no "list" key.
     */
    private ArrayList<ContentLounge> list;

    public ArrayList<ContentLounge> getList()
    {
        return (this.list);
    }

    public void setList(ArrayList<ContentLounge> list)
    {
        this.list = list;
    }

    public int getCount()
    {
        return (this.count);
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getNext_page()
    {
        return (this.next_page);
    }

    public void setNext_page(int next_page)
    {
        this.next_page = next_page;
    }

    public void setTotalCount(int totalCount)
    {
        this.total_count = totalCount;
    }
}
