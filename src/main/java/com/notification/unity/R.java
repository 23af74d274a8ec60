package com.notification.unity;

public final class R
{
    private R()
    {
    }
    
    public static final class drawable
    {
        public static final int icon       = 0x7f0801aa;
        public static final int large_icon = 0x7f0801b7;

        private drawable()
        {
        }
    }
}
