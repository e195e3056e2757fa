package com.skt.tapi.sa.stub;

parcelable BlackListDTO;
