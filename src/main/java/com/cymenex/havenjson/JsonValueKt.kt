package com.cymenex.havenjson
